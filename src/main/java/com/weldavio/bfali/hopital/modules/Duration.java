package com.weldavio.bfali.hopital.modules;

/**
 * The duration of a Route; nothing reads its members yet.
 */
public class Duration {
}
