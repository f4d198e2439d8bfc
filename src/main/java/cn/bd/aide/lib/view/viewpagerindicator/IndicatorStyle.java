/*
 * Indicator drawing styles with fixed integer codes; fromValue maps a code back to its constant,
 * or returns null when no code matches.
 */
package cn.bd.aide.lib.view.viewpagerindicator;

public enum IndicatorStyle
{
	None(0x00), Triangle(0x01), Underline(0x02);

	public final int value;

	private IndicatorStyle(int value)
	{
		this.value = value;
	}

	public static IndicatorStyle fromValue(int value)
	{
		IndicatorStyle[] items = IndicatorStyle.values();
		for (IndicatorStyle item : items)
		{
			if (item.value == value)
				return item;
		}
		return null;
	}
}
