package com.solsavik.borrowmoney.indonesia.rtpermissions;

/**
 * Permissions enum.
 */
enum Permissions {
    GRANTED, // Permission already granted
    DENIED, // Permission denied
    /**
     * Neither granted nor denied. With no access modifier, the enum is visible only inside this
     * package.
     */
    NOT_FOUND,
}
