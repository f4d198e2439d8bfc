package cn.bd.aide.template.abs;

/**
 * 可加载的标题Activity
 */
public abstract class AbsTitleLoadingActivity extends AbsTitleActivity {
}
