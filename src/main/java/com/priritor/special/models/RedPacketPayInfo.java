package com.priritor.special.models;

/**
 * The answer to paying a red packet with the password (38002): status 1 when paid, else the
 * server's message.
 */
public class RedPacketPayInfo {
    public int status;
    public String msg;
}
