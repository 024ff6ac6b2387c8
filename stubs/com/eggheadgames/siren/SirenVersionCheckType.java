// Stand-in for Siren's SirenVersionCheckType (com.eggheadgames:Siren), which no registry here serves.
package com.eggheadgames.siren;

public enum SirenVersionCheckType {
    /** Checks on every call. */
    IMMEDIATELY
}
