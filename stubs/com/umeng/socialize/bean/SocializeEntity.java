// Stand-in for Umeng social's SocializeEntity: the share service's record of a share (no data here).
package com.umeng.socialize.bean;

public class SocializeEntity {
}
