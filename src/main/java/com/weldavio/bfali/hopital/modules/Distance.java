package com.weldavio.bfali.hopital.modules;

/**
 * The distance of a Route; nothing reads its members yet.
 */
public class Distance {
}
