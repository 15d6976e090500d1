package com.brirozo.riyazussalihin.model;

/**
 * A chapter; only its type is used so far.
 */
public class Fasil {
}
