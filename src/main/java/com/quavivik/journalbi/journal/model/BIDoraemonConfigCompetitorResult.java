/*
 * Carries two package-name lists, serialised by Gson under the keys "installed" and
 * "notInstalled". Both lists stay null until a setter or deserialisation assigns them, unlike the
 * empty default list in BIDoraemonConfigCompetitorInfo.
 */
package com.quavivik.journalbi.journal.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BIDoraemonConfigCompetitorResult {

    @SerializedName("installed")
    private List<String> mInstallPackageNames;

    @SerializedName("notInstalled")
    private List<String> mUninstallPackageNames;

    public List<String> getInstallPackageNames() {

        return mInstallPackageNames;
    }

    public List<String> getUninstallPackageNames() {

        return mUninstallPackageNames;
    }


    public void setInstallPackageNames(List<String> installPackageNames) {

        mInstallPackageNames = installPackageNames;
    }

    public void setUninstallPackageNames(List<String> uninstallPackageNames) {

        mUninstallPackageNames = uninstallPackageNames;
    }

}
