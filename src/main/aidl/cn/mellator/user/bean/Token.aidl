package cn.mellator.user.bean;

parcelable Token;
