package com.priritor.special.models;

/**
 * The red-packet feature switch (38004): status 1 when sending is open, and the type, pay type and
 * coin that a packet is sent with.
 */
public class RedPacketTypeInfo {
    public int status;
    public String redPacketType;
    public String paytype;
    public String coin_id;
}
