/*
 * Line placements with integer codes; fromValue returns the matching constant, or null for an
 * unknown code.
 */
package cn.bd.aide.lib.view.viewpagerindicator;

public enum LinePosition
{
	Bottom(0x00), Top(0x01);

	public final int value;

	private LinePosition(int value)
	{
		this.value = value;
	}

	public static LinePosition fromValue(int value)
	{
		LinePosition[] items = LinePosition.values();
		for (LinePosition item : items)
		{
			if (item.value == value)
				return item;
		}
		return null;
	}
}
