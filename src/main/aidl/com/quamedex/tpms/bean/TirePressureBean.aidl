package com.quamedex.tpms.bean;

parcelable TirePressureBean;
