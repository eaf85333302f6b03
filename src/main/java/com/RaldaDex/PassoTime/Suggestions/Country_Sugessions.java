/*
 * Declares an empty class with no fields or methods.
 */
package com.RaldaDex.PassoTime.Suggestions;

public class Country_Sugessions {
}
