/*
 * Parses a comma-separated distinguished name into ordered type/value pairs, so single attributes
 * can be looked up and the name rebuilt in reverse.
 */
package com.tellafen.crypto;

import java.util.ArrayList;
import java.util.List;

/**
 * 证书主题/颁发者名称，如 "C=CN,O=Org,CN=Alice"
 */
public class DN
{
	public static final int C = 0;
	public static final int ST = 1;
	public static final int L = 2;
	public static final int O = 3;
	public static final int OU = 4;
	public static final int CN = 5;
	public static final int E = 6;

	/**
	 * Indexed by the int constants above, so getItem(DN.CN, 0) looks up "CN"; any other int throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private static final String[] TYPES = {"C", "ST", "L", "O", "OU", "CN", "E"};

	private String dn;
	private List<String[]> items = new ArrayList<String[]>();

	public DN(String dn)
	{
		this.dn = dn;
		// Splits on every comma, drops parts lacking '=' or starting with it, and trims keys and
		// values; "C=CN,O=Org,CN=Alice" gives [C,CN],[O,Org],[CN,Alice].
		for(String part : dn.split(","))
		{
			int eq = part.indexOf('=');
			if(eq > 0)
			{
				items.add(new String[]{part.substring(0, eq).trim(), part.substring(eq + 1).trim()});
			}
		}
	}

	public String getItem(int item, int index)
	{
		return getItem(TYPES[item], index);
	}

	/**
	 * Matches type case-insensitively and counts matches from 0. With OU=A,OU=B, index 1 gives
	 * "B"; it returns null when there are too few matches.
	 */
	public String getItem(String type, int index)
	{
		int count = 0;
		for(String[] i : items)
		{
			if(i[0].equalsIgnoreCase(type))
			{
				if(count == index)
				{
					return i[1];
				}
				count ++;
			}
		}
		return null;
	}

	public String toStringSameWithSignCtrl()
	{
		StringBuilder sb = new StringBuilder();
		// Walks backwards, so the example above becomes "CN=Alice, O=Org, C=CN".
		for(int i = items.size() - 1; i >= 0; i--)
		{
			sb.append(items.get(i)[0]).append('=').append(items.get(i)[1]);
			if(i > 0)
			{
				sb.append(", ");
			}
		}
		return sb.toString();
	}

	@Override
	public String toString()
	{
		return dn;
	}
}
