/*
 * Declares no members, so an implementing type takes on no methods.
 */
package com.evrivo.pons.school_english;

interface ActionHost {
}
