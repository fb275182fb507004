/*
 * Carries only the device id of a mentor.
 */
package com.brinorel.stockinfo.item;

public class MentorDeviceIdItem {

    public String mentorDeviceId;
}
