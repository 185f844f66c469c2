// Stand-in for the Qupai SDK's Assert.
package com.duanqu.qupai.utils;

public class Assert {

    public static void fail() {
        throw new AssertionError();
    }
}
