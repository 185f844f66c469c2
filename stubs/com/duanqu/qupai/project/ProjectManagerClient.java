// Stand-in for the Qupai SDK's ProjectManagerClient: a screen's binding to the MediaServer's project manager.
package com.duanqu.qupai.project;

public class ProjectManagerClient extends AProjectManagerClient {
}
