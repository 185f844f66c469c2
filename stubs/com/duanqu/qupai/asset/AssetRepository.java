// Stand-in for the Qupai SDK's AssetRepository: the SDK's downloadable assets (music, stickers, fonts); it holds none.
package com.duanqu.qupai.asset;

public class AssetRepository {
}
