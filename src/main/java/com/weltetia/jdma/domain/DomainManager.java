/*
 * Eagerly created singleton that holds one caller-set DomainInterface. getDomain returns null
 * until setDomain runs, and each setDomain call replaces the shared reference.
 */
package com.weltetia.jdma.domain;

import com.weltetia.jdma.minterface.DomainInterface;

/**
 * 调用方设置的上报域名，在还没有服务端下发的策略时使用
 */
public class DomainManager {
    private static final DomainManager instance = new DomainManager();
    private DomainInterface domain;

    public static DomainManager getInstance() {
        return instance;
    }

    public DomainInterface getDomain() {
        return domain;
    }

    public void setDomain(DomainInterface domain) {
        this.domain = domain;
    }
}
