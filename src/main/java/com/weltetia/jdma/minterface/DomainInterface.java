/*
 * Mutable holder that callers store through DomainManager.setDomain.
 */
package com.weltetia.jdma.minterface;

// 上报域名：host[:port][/prefix]，不带协议
public class DomainInterface {
    public String mReportDomain = "";
}
