package cn.bd.aide.template;

/**
 * One category of the content service: id carries the number as text, relType as an int.
 */
public class CategoryItem {
    public String name;
    public String id;
    public int relType;
    public int imageRes;

    public CategoryItem(String name, int number) {
        this(name, number, 0);
    }

    /**
     * id and relType always hold the same number; 54 gives "54" and 54.
     */
    public CategoryItem(String name, int number, int imageRes) {
        this.name = name;
        this.id = String.valueOf(number);
        this.relType = number;
        this.imageRes = imageRes;
    }
}
