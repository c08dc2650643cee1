/*
 * Describes one licence category with a type, a name, a second name in licenseNameAmh and a
 * description. All are public string fields with plain accessors.
 */
package com.jaldalio.drivingExam.Entities;

public class LicenseCategory {
    public String licenseType;
    public String licenseName;
    public String licenseNameAmh;
    public String description;

    /**
     * Description comes third and licenseNameAmh last, so the fourth argument fills
     * licenseNameAmh. For example, new LicenseCategory("A", "Motorcycle", "two wheels", "x")
     * stores "x" there and "two wheels" as the description.
     */
    public LicenseCategory(String LicenseType, String licenseName, String description, String licenseNameAmh){

        this.licenseName =licenseName;
        this.licenseType =LicenseType;
        this.licenseNameAmh=licenseNameAmh;
        this.description=description;
    }

    public String getDescription() {
        return description;
    }

    public String getLicenseName() {
        return licenseName;
    }

    public String getLicenseNameAmh() {
        return licenseNameAmh;
    }

    public String getLicenseType() {
        return licenseType;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setLicenseName(String licenseName) {
        this.licenseName = licenseName;
    }

    public void setLicenseNameAmh(String licenseNameAmh) {
        this.licenseNameAmh = licenseNameAmh;
    }

    public void setLicenseType(String licenseType) {
        this.licenseType = licenseType;
    }
}
