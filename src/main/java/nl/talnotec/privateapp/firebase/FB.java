/*
 * Adds nothing to BaseFB; other code reaches the database through FB.get.
 */
package nl.talnotec.privateapp.firebase;

public class FB extends BaseFB {
}
