package com.tellafen.ext.digest.sm3;

/**
 * SM3 摘要：bcprov 的 SM3Digest，以 org2.bouncycastle 的 Digest 接口提供
 */
public class SM3Engine extends org.bouncycastle.crypto.digests.SM3Digest implements org2.bouncycastle.crypto.Digest
{
}
