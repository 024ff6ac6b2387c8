// Stand-in for Siren's SirenAlertType (com.eggheadgames:Siren), which no registry here serves.
package com.eggheadgames.siren;

public enum SirenAlertType {
    /** A dialog that offers the update and lets the user skip it. */
    OPTION
}
