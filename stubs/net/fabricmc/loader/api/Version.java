// Stand-in for Fabric's Version: a mod's version string.
package net.fabricmc.loader.api;

public record Version(String getFriendlyString) {
}
