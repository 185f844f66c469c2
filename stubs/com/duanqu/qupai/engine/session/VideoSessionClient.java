// Stand-in for the Qupai SDK's VideoSessionClient: what a recording session shares with its screens.
package com.duanqu.qupai.engine.session;

import com.duanqu.qupai.asset.AssetRepository;
import com.fasterxml.jackson.databind.ObjectMapper;

public class VideoSessionClient {

    private final VideoSessionCreateInfo _CreateInfo;
    private final AssetRepository _Assets = new AssetRepository();
    private final ObjectMapper _Mapper = new ObjectMapper();

    public VideoSessionClient(VideoSessionCreateInfo createInfo) {
        _CreateInfo = createInfo;
    }

    public VideoSessionCreateInfo getCreateInfo() {
        return _CreateInfo;
    }

    public AssetRepository getAssetRepository() {
        return _Assets;
    }

    public ObjectMapper getObjectMapper() {
        return _Mapper;
    }
}
