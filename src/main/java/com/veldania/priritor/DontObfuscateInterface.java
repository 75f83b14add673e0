package com.veldania.priritor;

/**
 * Marks a class whose field names are read by gson and must keep their names.
 */
public interface DontObfuscateInterface {
}
