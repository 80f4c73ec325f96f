/*
 * Empty marker interface with no methods, implemented by BaseFormatter.
 */
package com.evrivo.pons.school_english.translation.formatter;

public interface IFormatter
{
}
