package cn.mellator.user.bean;

parcelable UserBean;
