// Stand-in for the Qupai SDK's ProjectManager: the list of projects that MediaService keeps.
package com.duanqu.qupai.project;

public interface ProjectManager {

    interface Client {
        void onProjectListChange(ProjectManager pm);

        void onStateChange(ProjectManager pm);
    }

    void addClient(Client client);

    void removeClient(Client client);
}
