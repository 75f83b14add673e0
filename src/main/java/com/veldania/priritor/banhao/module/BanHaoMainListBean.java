package com.veldania.priritor.banhao.module;

/**
 * A gson bean of the server's answer; callers read none of its fields.
 */
public class BanHaoMainListBean {
}
