/*
 * Declares an empty public class with no fields or methods.
 */
package com.mobile.makemeold.agepredictor.ageface.faceyourfuture.lookold;

public class a{



}
