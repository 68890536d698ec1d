/*
 * Holds one provider's identifier record, as plain fields with getters and setters: identifiers
 * such as NPI, DEA, Medicaid and PAC IDs; school and specialty details; contact numbers; a
 * verification status; and an update time. It implements Serializable so it can be passed as a
 * whole, and toString prints only the NPI and the status.
 */
package com.telbeza.buzz.models;

import java.io.Serializable;

public class Npi implements Serializable {

    /**
     * The verification codes run from -1 to 4. Verified and unverified codes are interleaved
     * rather than grouped, so compare status against the named constant instead of a range.
     */
    public static final int VERIFICATION_STATUS_INVALID = -1;
    public static final int VERIFICATION_STATUS_UNKNOWN = 0;
    public static final int UNVERIFIED_OTHER = 1;
    public static final int VERIFIED_MD = 2;
    public static final int UNVERIFIED_MD = 3;
    public static final int VERIFIED_OTHER = 4;
    /**
     * Every descriptive value is kept as a String, including graduationYear. Numeric comparisons
     * need parsing first.
     */
    private String countryOfMedicalSchool;
    private String deaNumber;
    private String faxNumber;
    private String graduationYear;
    private String medicaidId;
    private String medicalSchool;
    private String npi;
    private String pacId;
    private String phoneNumber;
    /**
     * preferredContact is a boxed Integer with no named constants in this class, so it may be null
     * and any value is accepted.
     */
    private Integer preferredContact;
    private String primarySpecialty;
    private String profession;
    private String providerLicenseState;
    private String secondarySpecialties;
    /**
     * Starts at the invalid code, -1, instead of null. A record whose status is never set
     * therefore reads as invalid.
     */
    private Integer status = VERIFICATION_STATUS_INVALID;
    /**
     * updatedDate is a boxed Long and may be null when no update time is present.
     */
    private Long updatedDate;
    private String workStreet1;

    public String getCountryOfMedicalSchool() {
        return countryOfMedicalSchool;
    }

    public void setCountryOfMedicalSchool(String countryOfMedicalSchool) {
        this.countryOfMedicalSchool = countryOfMedicalSchool;
    }

    public String getDeaNumber() {
        return deaNumber;
    }

    public void setDeaNumber(String deaNumber) {
        this.deaNumber = deaNumber;
    }

    public String getFaxNumber() {
        return faxNumber;
    }

    public void setFaxNumber(String faxNumber) {
        this.faxNumber = faxNumber;
    }

    public String getGraduationYear() {
        return graduationYear;
    }

    public void setGraduationYear(String graduationYear) {
        this.graduationYear = graduationYear;
    }

    public String getMedicaidId() {
        return medicaidId;
    }

    public void setMedicaidId(String medicaidId) {
        this.medicaidId = medicaidId;
    }

    public String getMedicalSchool() {
        return medicalSchool;
    }

    public void setMedicalSchool(String medicalSchool) {
        this.medicalSchool = medicalSchool;
    }

    public String getNpi() {
        return npi;
    }

    public void setNpi(String npi) {
        this.npi = npi;
    }

    public String getPacId() {
        return pacId;
    }

    public void setPacId(String pacId) {
        this.pacId = pacId;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public Integer getPreferredContact() {
        return preferredContact;
    }

    public void setPreferredContact(Integer preferredContact) {
        this.preferredContact = preferredContact;
    }

    public String getPrimarySpecialty() {
        return primarySpecialty;
    }

    public void setPrimarySpecialty(String primarySpecialty) {
        this.primarySpecialty = primarySpecialty;
    }

    public String getProfession() {
        return profession;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }

    public String getProviderLicenseState() {
        return providerLicenseState;
    }

    public void setProviderLicenseState(String providerLicenseState) {
        this.providerLicenseState = providerLicenseState;
    }

    public String getSecondarySpecialties() {
        return secondarySpecialties;
    }

    public void setSecondarySpecialties(String secondarySpecialties) {
        this.secondarySpecialties = secondarySpecialties;
    }

    public Integer getStatus() {
        return status;
    }

    /**
     * Accepts any Integer, including null or a value outside the constants above. Nothing checks
     * the value against the status codes.
     */
    public void setStatus(Integer status) {
        this.status = status;
    }

    public Long getUpdatedDate() {
        return updatedDate;
    }

    public void setUpdatedDate(Long updatedDate) {
        this.updatedDate = updatedDate;
    }

    public String getWorkStreet1() {
        return workStreet1;
    }

    public void setWorkStreet1(String workStreet1) {
        this.workStreet1 = workStreet1;
    }

    @Override
    public String toString() {
        // Prints no separator between the two parts. For an NPI of 123 and status 2 the result is
        // {npi='{123}'status='{2}'}.
        return "{" +
                "npi='{" + npi + "}'" +
                "status='{" + status + "}'" +
                '}';
    }
}
