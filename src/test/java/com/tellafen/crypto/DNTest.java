package com.tellafen.crypto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class DNTest
{
	@Test
	public void itemsByCodeByNameAndIndex()
	{
		DN dn = new DN("C=CN,O=Org,OU=Dev,OU=Ops,CN=Alice");
		assertEquals("Alice", dn.getItem(DN.CN, 0));
		assertEquals("Ops", dn.getItem("ou", 1));
		assertNull(dn.getItem(DN.OU, 2));
		assertNull(dn.getItem(DN.E, 0));
		assertEquals("C=CN,O=Org,OU=Dev,OU=Ops,CN=Alice", dn.toString());
		assertEquals("CN=Alice, OU=Ops, OU=Dev, O=Org, C=CN", dn.toStringSameWithSignCtrl());
	}
}
