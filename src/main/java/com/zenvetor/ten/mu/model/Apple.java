package com.zenvetor.ten.mu.model;

/**
 * One entry of Apples.response. Nothing reads its contents.
 */
public class Apple {
}
