package cn.bd.aide.lib.view.viewpagerindicator;

public enum IndicatorStyle
{
	None(0x00), Triangle(0x01), Underline(0x02);

	public final int Value;

	private IndicatorStyle(int value)
	{
		Value = value;
	}

	/**
	 * Unknown values return null rather than a default, so callers must handle null.
	 */
	public static IndicatorStyle fromValue(int value)
	{
		IndicatorStyle[] items = IndicatorStyle.values();
		for (IndicatorStyle item : items)
		{
			if (item.Value == value)
				return item;
		}
		return null;
	}
}
