/*
 * Empty marker interface, implemented by BaseBuilder, with no methods.
 */
package com.evrivo.pons.school_english.translation.builder;

public interface IBuilder {
}
