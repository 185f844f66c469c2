// Stand-in for the Qupai SDK's SoundProjectFactoryClient: the Android side of the sound project factory.
package com.duanqu.qupai.orch.android;

import com.duanqu.qupai.asset.AssetRepository;
import com.duanqu.qupai.orch.SoundProjectFactory;
import com.fasterxml.jackson.databind.ObjectMapper;

public class SoundProjectFactoryClient implements SoundProjectFactory.Client {

    public SoundProjectFactoryClient(AssetRepository assets, ObjectMapper mapper) {
    }
}
