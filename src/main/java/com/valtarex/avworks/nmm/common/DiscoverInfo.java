package com.valtarex.avworks.nmm.common;

import com.valtarex.avworks.services.Products;
import com.valtarex.lib.exceptions.ExceptionNoValue;
import com.valtarex.lib.net.IpAddress;
import com.valtarex.lib.net.MacAddress;
import com.valtarex.protocols.aidp.AidpDiscoverInfo;

/**
 * This class describes the discovered information of an appliance
 */
public class DiscoverInfo {
    // The SysObjectID for this device
    private String sysObjectId;

    // The SNMP sysName for this device
    private String name;

    // MAC address of this device
    private MacAddress macAddress;

    // The IP address of this device
    IpAddress ipAddress;

    // The IPv4 subnet mask for this device
    IpAddress subnetMask;

    // The IPv4 gateway for this device
    IpAddress gateway;
    // The product ID
    private int productId;

    /*--------------------------------------------------------------------------
     * constructors
    --------------------------------------------------------------------------*/

    /**
     * Creates a DiscoverInfo object
     * @param sysObjectId the SNMP sysObjectID for this device
     * @param name the SNMP sysName for this device
     * @param macAddress the mac address for this device
     */
    public DiscoverInfo(
        String sysObjectId,
        String name,
        MacAddress macAddress) {
        this.sysObjectId = sysObjectId;
        this.name = name;
        this.macAddress = macAddress;
        productId = Products.getProductIDForSysObjectId(this.sysObjectId);
    }

    /**
     * Creates a DiscoverInfo object (without a MAC address)
     * @param sysObjectId the SNMP sysObjectID for this device
     * @param name the SNMP sysName for this device
     */
    public DiscoverInfo(
        String sysObjectId,
        String name) {
        this.sysObjectId = sysObjectId;
        this.name = name;
        productId = Products.getProductIDForSysObjectId(this.sysObjectId);
    }

    /**
     * Creates a DiscoverInfo object
     * @param sysObjectId the SNMP sysObjectID for this device
     * @param name the SNMP sysName for this device
     * @param macAddress the mac address for this device
     * @param ipAddress the IPv4 ip address for this device
     * @param subnetMask the IPv4 subnet mask for this device
     * @param gateway the IPv4 gateway for this device
     */
    public DiscoverInfo(
        String sysObjectId,
        String name,
        MacAddress macAddress,
        IpAddress ipAddress,
        IpAddress subnetMask,
        IpAddress gateway) {
        this.sysObjectId = sysObjectId;
        this.name = name;
        this.macAddress = macAddress;
        this.ipAddress = ipAddress;
        this.subnetMask = subnetMask;
        this.gateway = gateway;
        productId = Products.getProductIDForSysObjectId(this.sysObjectId);
    }

    /**
     * Creates a DiscoverInfo object based on the information obtained by
     * the AIDP protocol. This object takes the MAC address, IP address,
     * network mask and gateway from the AIDP object. It sets the sysObjectId
     * and the name to the empty string, and looks up the product ID for the
     * model in the AIDP object.
     *
     * @param discoveryInfo the AidpDiscoverInfo object that was
     * returned by the AIDP protocol.
     */
    public DiscoverInfo(AidpDiscoverInfo discoveryInfo) {
        sysObjectId = "";
        name = "";
        macAddress = discoveryInfo.getMacAddress();
        ipAddress = discoveryInfo.getIpAddress();
        subnetMask = discoveryInfo.getSubnetMask();
        gateway = discoveryInfo.getGateway();
        try {
            productId = Products.getProductIDForModelType(discoveryInfo.getModel());
        } catch (ExceptionNoValue e) {
            // If we don't know about this device, set the product ID
            // to larger than any known value.
            productId = Integer.MAX_VALUE;
        }
    }

    /**
     * Creates a DiscoverInfo object based on the information obtained by
     * the AIDP protocol. This object takes the MAC address, IP address,
     * network mask and gateway from the AIDP object, and uses the name the
     * user provides, and the ProductID defined by the model number in the
     * discoveryInfo
     *
     * @param discoveryInfo the AidpDiscoverInfo object that was
     * returned by the AIDP protocol.
     * @param name the name to use for this device
     */
    public DiscoverInfo(AidpDiscoverInfo discoveryInfo, String name) {
        sysObjectId = "";
        this.name = name;
        macAddress = discoveryInfo.getMacAddress();
        ipAddress = discoveryInfo.getIpAddress();
        subnetMask = discoveryInfo.getSubnetMask();
        gateway = discoveryInfo.getGateway();
        try {
            productId = Products.getProductIDForModelType(discoveryInfo.getModel());
        } catch (ExceptionNoValue e) {
            // If we don't know about this device, set the product ID
            // to larger than any known value.
            productId = Integer.MAX_VALUE;
        }
    }

    /*--------------------------------------------------------------------------
     * public methods
    --------------------------------------------------------------------------*/

    public String getSysObjectId() {
        return sysObjectId;
    }

    public String getName() {
        return name;
    }

    public MacAddress getMacAddress() {
        return macAddress;
    }

    public IpAddress getIpAddress() {
        return ipAddress;
    }

    public IpAddress getSubnetMask() {
        return subnetMask;
    }

    public IpAddress getGateway() {
        return gateway;
    }

    public int getProductID() {
        return productId;
    }
}
