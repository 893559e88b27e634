package com.zenvetor.ten.mu.model;

/**
 * One entry of XyzDatas.data. Nothing reads its contents.
 */
public class XyzData {
}
