// Stand-in for the Qupai SDK's MaterialBlendMode: how a pass or actor is blended over what is below.
package com.duanqu.qupai.stage.scene;

public enum MaterialBlendMode {
    ADD,
    ASSOCIATED_ALPHA,
    UNASSOCIATED_ALPHA
}
