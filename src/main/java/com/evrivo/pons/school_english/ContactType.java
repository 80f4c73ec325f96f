/*
 * Lists the two kinds of contact: web address and e-mail.
 */
package com.evrivo.pons.school_english;

enum ContactType
{
    WWW,
    E_MAIL
}
