package com.bradalor.account.aidl;

parcelable TokenInfo;
