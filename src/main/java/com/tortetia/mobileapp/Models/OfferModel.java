package com.tortetia.mobileapp.Models;

/**
 * Has no fields or methods, so instances carry no data.
 */
public class OfferModel {

}
