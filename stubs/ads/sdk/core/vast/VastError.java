// Stand-in for the ad SDK's VAST errors (not served).
package ads.sdk.core.vast;

public enum VastError { SCHEMA_VALIDATION_ERROR, PROBLEM_DISPLAYING_MEDIA_FILE }
