package com.tortetia.mobileapp.Models;

/**
 * Empty class with no fields or methods.
 */
public class RechargeOfferModel {

}
