/*
 * Describes one user search result parsed by Gson. @SerializedName maps the keys whose spelling
 * differs from the field names, for example full_picture, NPI, and Provider License State with its
 * spaces. matchedContact is the only field with a setter. isBuzzUser uses the NPI value to decide
 * what kind of hit this is.
 */
package com.telbeza.buzz.models;

import com.google.gson.annotations.SerializedName;
import com.telbeza.buzz.utils.StringHelper;

import org.json.JSONObject;

public class UserSearchHit {
    private String objectID;
    private String fullname;
    private String email;
    private String info;
    private String organization;
    /**
     * credentials is an org.json JSONObject, not a String or a map.
     */
    private JSONObject credentials;
    private boolean emailVerified;
    private String picture;
    /**
     * The JSON key uses an underscore, while the field uses camel case.
     */
    @SerializedName("full_picture")
    private String fullPicture;
    private String thumbnail;
    /**
     * These keys are capitalized, and the license-state key has spaces, so each needs its own
     * annotation.
     */
    @SerializedName("NPI")
    private String npi;
    @SerializedName("City")
    private String city;
    private String degree;
    @SerializedName("Gender")
    private String gender;
    private String phone;
    private String specialty;
    @SerializedName("Provider License State")
    private String providerLicenseState;
    @SerializedName("State")
    private String state;
    private String zipcode;
    private String source;
    /**
     * matchedContact carries no annotation and has the only setter in the class.
     */
    private MatchedContact matchedContact;

    public String getObjectID() {
        return objectID;
    }

    public String getFullname() {
        return fullname;
    }

    public String getEmail() {
        return email;
    }

    public String getInfo() {
        return info;
    }

    public String getOrganization() {
        return organization;
    }

    public JSONObject getCredentials() {
        return credentials;
    }

    public boolean isEmailVerified() {
        return emailVerified;
    }

    public String getPicture() {
        return picture;
    }

    public String getFullPicture() {
        return fullPicture;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getNpi() {
        return npi;
    }

    public String getCity() {
        return city;
    }

    public String getDegree() {
        return degree;
    }

    public String getGender() {
        return gender;
    }

    public String getPhone() {
        return phone;
    }

    public String getSpecialty() {
        return specialty;
    }

    public String getProviderLicenseState() {
        return providerLicenseState;
    }

    public String getState() {
        return state;
    }

    public String getZipcode() {
        return zipcode;
    }

    public String getSource() {
        return source;
    }

    public MatchedContact getMatchedContact() {
        return matchedContact;
    }

    public void setMatchedContact(MatchedContact matchedContact) {
        this.matchedContact = matchedContact;
    }

    /**
     * True when StringHelper.isEmptyOrNull reports the NPI as empty or null, so a hit with a null
     * NPI counts as a Buzz user. A hit that carries any non-empty NPI returns false.
     */
    public boolean isBuzzUser() {
        return StringHelper.isEmptyOrNull(npi);
    }
}
