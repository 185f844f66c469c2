// Stand-in for the Qupai SDK's Observer.
package com.duanqu.qupai.utils;

public interface Observer {

    void update(Observable o, Object arg);
}
