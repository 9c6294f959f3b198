package com.cybezo.net.monitor

import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.telephony.TelephonyManager

enum class NetType {
    NET_NONE,   // No net connected
    NET_WIFI,
    NET_2G,
    NET_3G,
    NET_4G,
    NET_UNKNOW;


    companion object {
        /**
         * 通过NetworkInfo 获得对应的NetType
         * NetworkInfo[type=MOBILE[UMTS], state=CONNECTED, extra=internet, failover=false, available=true, roaming=false]
         * NetworkInfo[type=WIFI, state=CONNECTED, extra="<unknown ssid>", failover=false, available=true, roaming=false]
         */
        fun fromNetworkInfo(netWorkInfo: NetworkInfo?): NetType {
            // No active network maps to NET_NONE.
            netWorkInfo ?: return NET_NONE
            val state = netWorkInfo.state
            val netName = netWorkInfo.subtypeName
            // CONNECTING counts as a live network. A null state or any other state, such as
            // DISCONNECTED, gives NET_NONE.
            if (state == null || !(state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING)) {
                return  NET_NONE
            }
            // Wi-Fi is decided by type alone. The subtype is only matched for other types, and a
            // type with no listed subtype ends up as NET_UNKNOW.
            if (netWorkInfo.type == ConnectivityManager.TYPE_WIFI) {
                return NET_WIFI
            }
            return when (netWorkInfo.subtype) {
                TelephonyManager.NETWORK_TYPE_GPRS,//	联通2g    GPRS名称 General Packet Radio Service
                TelephonyManager.NETWORK_TYPE_EDGE,//	电信2g    EDGE全球演进的增强数据速率 Enhanced Data GSM Environment
                TelephonyManager.NETWORK_TYPE_CDMA,//	电信2g    CDMA 名称为 ANSI-95，速度在 150kbps 左右
                TelephonyManager.NETWORK_TYPE_1xRTT, //	电信2g IX是在CDMA网络扩容干线电路和交换机，向较低要求地区和高要求地区提供低价话音业务
                TelephonyManager.NETWORK_TYPE_IDEN -> NET_2G //	不知名2g

                // // 电信3g  EVDO （Evolution Data Only）即 3G 中的 CDMA2000 标准
                // 3G 的技术在一些资料中也会被细分为 3.5G 甚至 3.75G
                TelephonyManager.NETWORK_TYPE_EVDO_0, //	电信3g EVDO-rev.0(Data Only)并非是分码多址分码多址分码多址(CDMA)的直接业务
                TelephonyManager.NETWORK_TYPE_EVDO_A , //	电信3g  CDMA2000/EVDO  电信批准使用双模手持机 支持CDMA2000/EVDO 网络
                TelephonyManager.NETWORK_TYPE_UMTS,     //	联通3g CDMA2000  utms的全称为Universal Mobile Telecommunications System 个人移动通信系统)是GSM演进的刚刚制定规范
                TelephonyManager.NETWORK_TYPE_EHRPD, //	电信3g  升级版3G  CDMA2000向LTE 4G的中间产物 Evolved High Rate Packet Data HRPD的升级
                TelephonyManager.NETWORK_TYPE_HSDPA,//	联通3g HSDPA(高速下行分组接入)
                TelephonyManager.NETWORK_TYPE_HSUPA,//	联通3g 上行分组接入通过HSDPA(高速下行链路分组接入服务),HSUPA提供了改善的上行宽带性能
                TelephonyManager.NETWORK_TYPE_HSPA, //	联通3g  HSUPA和HSPA结合可以提供增强WCDMA和改善上下链路数据速率分组接入技术，
                TelephonyManager.NETWORK_TYPE_HSPAP,
                TelephonyManager.NETWORK_TYPE_EVDO_B -> NET_3G//	  电信3g EV-DO Rev.B(Data Only)
                // LTE is the only subtype that maps to NET_4G.
                TelephonyManager.NETWORK_TYPE_LTE -> NET_4G//	移动4G网络LTE(Long Term Evolution,长期演进)项目是3G的演进
                else -> {
                    // For subtype codes not listed above, the subtype name decides, ignoring case.
                    // For example, "wcdma" gives NET_3G, while a null or other name gives
                    // NET_UNKNOW.
                    if ("TD-SCDMA".equals(netName, ignoreCase = true)
                        || "WCDMA".equals(netName, ignoreCase = true)
                        || "CDMA2000".equals(netName, ignoreCase = true)
                    ) {
                        //或者通过NetworkInfo获取更加具体的网络类型，然后根据具体类型判断，这也是获取联通3g信息的方法。
                        //3G
                        NET_3G
                    } else {
                        NET_UNKNOW//不知名的网络
                    }
                }
            }
        }
    }
}
