/*
 * Maps fixed three-digit code strings to short display labels.
 */
package com.android.dthb.util;

public class CheckTerm {

    /**
     * Compares against the literal first, so a null Key returns "" like any unknown code. For
     * example, "010" gives NH₃-N.
     */
    public static String GetTermName(String Key)
    {
        if("001".equals(Key)) return "pH";
        if("002".equals(Key)) return "SS";
        if("003".equals(Key)) return "SO₄²¯";
        if("004".equals(Key)) return "Cu";
        if("005".equals(Key)) return "Pb";
        if("006".equals(Key)) return "Zn";
        if("007".equals(Key)) return "Cd";
        if("008".equals(Key)) return "Cr";
        if("009".equals(Key)) return "As";
        if("010".equals(Key)) return "NH₃-N";
        if("011".equals(Key)) return "S²¯";
        if("012".equals(Key)) return "酸度";
        if("013".equals(Key)) return "碱度";
        if("014".equals(Key)) return "COD";
        if("015".equals(Key)) return "TFe";
        if("016".equals(Key)) return "Fe³⁺";
        if("017".equals(Key)) return "Ni";
        if("018".equals(Key)) return "Co";
        return "";
    }
}
