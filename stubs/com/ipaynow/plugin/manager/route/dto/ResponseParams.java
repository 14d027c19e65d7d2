/*
 * Stand-in for the IPayNow plugin's pay result (com.ipaynow.plugin.manager.route.dto), which no
 * package registry serves. respCode: "00" paid, "01" failed, "02" cancelled, "03" unknown.
 */
package com.ipaynow.plugin.manager.route.dto;

public class ResponseParams {
    public String respCode;
    public String respMsg;
    public String errorCode;
}
