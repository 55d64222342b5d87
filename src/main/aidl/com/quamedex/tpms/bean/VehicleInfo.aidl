package com.quamedex.tpms.bean;

parcelable VehicleInfo;
