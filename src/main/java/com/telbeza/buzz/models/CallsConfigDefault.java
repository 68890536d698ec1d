/*
 * Holds two flags, buzzDisabled and externalDisabled, which the database maps through the no-arg
 * constructor and the getter/setter pairs. Both start false when built by that constructor.
 */
package com.telbeza.buzz.models;

import java.io.Serializable;

public class CallsConfigDefault  implements Serializable {
    private boolean buzzDisabled;
    private boolean externalDisabled;

    public CallsConfigDefault() {
    }

    public CallsConfigDefault(boolean buzzDisabled, boolean externalDisabled) {
        this.buzzDisabled = buzzDisabled;
        this.externalDisabled = externalDisabled;
    }

    public boolean isBuzzDisabled() {
        return this.buzzDisabled;
    }

    public void setBuzzDisabled(boolean buzzDisabled) {
        this.buzzDisabled = buzzDisabled;
    }

    public boolean isExternalDisabled() {
        return this.externalDisabled;
    }

    public void setExternalDisabled(boolean externalDisabled) {
        this.externalDisabled = externalDisabled;
    }

    public String toString() {
        return "{buzzDisabled='" + this.buzzDisabled + "'externalDisabled='" + this.externalDisabled + "'}";
    }
}
