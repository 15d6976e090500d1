/*
 * Parses the app's JSON data asset into Hadis or Ayet objects with Gson's streaming reader, and
 * derives sure lists, konu lists and filtered ayet lists from the parsed ayets. Lookups fill
 * ayetList lazily through getAyetList, so the asset is parsed on first use and reused afterwards;
 * the sure and konu lists are likewise built once and kept in sureCache and konuCache. Filters
 * tied to user state read favorites, read counts, notes and last-read dates from the application
 * settings. Titles and konus are compared in their stored form, while search decrypts meals
 * through CipherHelper before matching.
 */
package com.brirozo.riyazussalihin.data;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.stream.JsonReader;
import com.brirozo.riyazussalihin.RiyazusSalihinApplication;
import com.brirozo.riyazussalihin.model.Ayet;
import com.brirozo.riyazussalihin.model.Hadis;
import com.brirozo.riyazussalihin.model.Konu;
import com.brirozo.riyazussalihin.model.Sure;

import text.logging.Logger;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Random;

/**
 * Loads and manages all RiyazusSalihin data.
 */
public class DataRepository
{

	private final String dataFileName = "data.txt";
	private final String dataPath = "data.txt";
	private final String sampleFileName = "sample_data.txt";

	public String[] bookNames = { "Buhârî", "Müslim", "Nesâî", "Tirmizî", "Ebû Dâvûd", "Muvatta", "İbni Mâce", "Rezin" };

	private Context               context;

	/**
	 * Switches loadAyet alone to the sample asset; loadHadis always reads dataFileName.
	 */
	private boolean useSampleData = false;

	private List<Hadis> hadisList;
	private List<Ayet>  ayetList;

	private List<Sure> sureCache;
	private List<Konu> konuCache;

	private List<Ayet> filteredAyets;
	private List<Ayet> searchResults;

	public DataRepository(Context context)
	{
		this.context = context;
	}

	public List<Hadis> loadHadis()
	{
		// Rebuilds hadisList from the asset on every call. An I/O failure is printed and whatever
		// was parsed up to that point, possibly nothing, is returned; settings are initialised
		// with the count only when at least one item was read.
		hadisList = new ArrayList<>();
		InputStreamReader reader = null;
		try
		{
			reader = new InputStreamReader(context.getAssets().open(dataFileName), "UTF-8");

			JsonReader jsonReader = new JsonReader(reader);

			Gson gson = new GsonBuilder().create();

			// The asset must hold a top-level JSON array; each fromJson call consumes exactly one
			// object from it.
			jsonReader.beginArray();
			while (jsonReader.hasNext())
			{
				Hadis hadis = gson.fromJson(jsonReader, Hadis.class);
				hadisList.add(hadis);
			}
			jsonReader.endArray();
			jsonReader.close();
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}

		if (hadisList != null && hadisList.size() > 0)
		{
			Logger.log("hadisList size > .. " + hadisList.size());
			RiyazusSalihinApplication.getInstance().getSettings().initializeUserData(hadisList.size());
		}

		Logger.log("DONE!!! DONE!!! DONE!!! ..");
		return hadisList;
	}

	public List<Ayet> loadAyet()
	{
		ayetList = new ArrayList<>();
		InputStreamReader reader = null;
		try
		{
			// With useSampleData false this reads the same data.txt as loadHadis, mapped onto Ayet
			// instead.
			reader = new InputStreamReader(context.getAssets().open(useSampleData ? sampleFileName : dataFileName), "UTF-8");

			JsonReader jsonReader = new JsonReader(reader);

			Gson gson = new GsonBuilder().create();

			jsonReader.beginArray();
			while (jsonReader.hasNext())
			{
				Ayet ayet = gson.fromJson(jsonReader, Ayet.class);
				ayetList.add(ayet);
			}
			jsonReader.endArray();
			jsonReader.close();
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}

		if (ayetList != null && ayetList.size() > 0)
		{
			Logger.log("ayetList size > .. " + ayetList.size());
			RiyazusSalihinApplication.getInstance().getSettings().initializeUserData(ayetList.size());
		}

		Logger.log("DONE!!! DONE!!! DONE!!! ..");
		return ayetList;
	}

	public List<Hadis> getHadisList()
	{
		Logger.log("getHadisList ..");
		// Parses only while hadisList is null; an empty list left by a failed load is non-null, so
		// it is returned and the load is not retried.
		return hadisList != null ? hadisList : loadHadis();
	}

	public List<Ayet> getAyetList()
	{
		Logger.log("getAyetList ..");
		return ayetList != null ? ayetList : loadAyet();
	}

	public List<Sure> getSureList() {
		Logger.log("getSureList ..");
		if( sureCache != null )
			return sureCache;
		if( ayetList == null ) {
			ayetList = getAyetList();
		}
		// Built once, from the stored (encrypted) sure title of every ayet.
		sureCache = new ArrayList<>();
		List<String> suretitles = new ArrayList<>();
		for(int i = 0; i < ayetList.size(); i++) {
			suretitles.add(ayetList.get(i).getIsim());
		}
		// titles of the same sure are consecutive, so skip over each run
		int frequency = 0;
		// Each step jumps by the title's total count, e.g. titles A, A, B, B, B give A(2) at index
		// 0 and B(3) at index 2, then stop at 5.
		for (int i = 0; i < suretitles.size(); i = i + frequency) {
			frequency = Collections.frequency(suretitles, suretitles.get(i));
			// Titles stay in stored form in the Sure objects; decryption here serves only the log
			// line.
			Logger.log(" .. " +
					RiyazusSalihinApplication.getInstance().getTextCleaner().decrypt(suretitles.get(i)) +
					" >>> freq : " + frequency);
			Sure sure = new Sure();
			sure.setId(1);
			sure.setTitle(suretitles.get(i));
			sure.setAyetCount(frequency);
			sureCache.add(sure);
		}
		return sureCache;
	}

	/**
	 * Returns the nuzul of the first ayet whose stored title equals sureName, or "" when none
	 * matches; sureName must be in stored form, as the titles from getSureList are.
	 */
	public String getRevelation(String sureName) {
		if( ayetList == null )
			ayetList = getAyetList();
		String result = "";

		for( int i = 0; i < ayetList.size(); i++) {
			if( ayetList.get(i).getIsim().equals(sureName) ) {
				result = ayetList.get(i).getNuzul();
				break;
			}
		}
		return result;
	}

	/**
	 * Recomputed on every call into a list of its own, so konuCache is left alone. Counting
	 * assumes a sure's konus are adjacent, as in getSureList.
	 */
	public List<Konu> getKonusOfSure(String sureName)
	{
		if (ayetList == null)
		{
			ayetList = getAyetList();
		}
		List<Konu> sureKonus = new ArrayList<>();
		List<String> konutitles = new ArrayList<>();
		for (int i = 0; i < ayetList.size(); i++)
		{
			if (ayetList.get(i).getIsim().equals(sureName))
				konutitles.add(ayetList.get(i).getKonu());
		}
		int frequency = 0;
		// For konus K, K, L within the sure, the loop yields K(2), jumps to index 2, then yields
		// L(1).
		for (int i = 0; i < konutitles.size(); i = i + frequency)
		{
			frequency = Collections.frequency(konutitles, konutitles.get(i));
			Konu konu = new Konu();
			konu.setId(1);
			konu.setTitle(konutitles.get(i));
			konu.setAyetCount(frequency);
			sureKonus.add(konu);
		}
		return sureKonus;
	}

	public List<Konu> getKonuList()
	{
		if (konuCache != null)
		{
			return konuCache;
		}
		if (ayetList == null)
		{
			ayetList = getAyetList();
		}
		// Unlike getSureList, this merges every occurrence of a konu title across the whole list,
		// so repeats far apart form one entry whose count is their total.
		konuCache = new ArrayList<>();
		List<String> titles = new ArrayList<>();
		for (int i = 0; i < ayetList.size(); i++)
		{
			titles.add(ayetList.get(i).getKonu());
		}
		for (int i = 0; i < titles.size(); i++)
		{
			int frequency = Collections.frequency(titles, titles.get(i));
			Konu konu = new Konu();
			konu.setId(1);
			konu.setTitle(titles.get(i));
			konu.setAyetCount(frequency);
			boolean alreadyAdded = false;
			// The linear scan makes this pass quadratic in the number of ayets; the first
			// occurrence of a title fixes its place before sorting.
			for (int j = 0; j < konuCache.size(); j++)
			{
				if (konuCache.get(j).getTitle().equals(konu.getTitle()))
				{
					alreadyAdded = true;
					break;
				}
			}
			if (!alreadyAdded)
				konuCache.add(konu);
		}

		// sort by ayet count, descending
		Collections.sort(konuCache, new Comparator<Konu>()
		{
			@Override
			public int compare(Konu lhs, Konu rhs)
			{
				// Comparing rhs to lhs gives descending order; Collections.sort is stable, so
				// counts 3, 5, 3 become 5, 3, 3 with the two 3s in first-appearance order.
				return Integer.valueOf(rhs.getAyetCount()).compareTo(lhs.getAyetCount());
			}
		});

		return konuCache;
	}

	public List<Ayet> getAyetsOfSure(String sureName)
	{
		if (ayetList == null)
		{
			ayetList = getAyetList();
		}
		filteredAyets = new ArrayList<>();

		for (int i = 0; i < ayetList.size(); i++)
		{
			if (ayetList.get(i).getIsim().equals(sureName))
			{
				filteredAyets.add(ayetList.get(i));
			}
		}
		return filteredAyets;
	}

	public List<Ayet> getRandomAyets()
	{
		if (ayetList == null)
		{
			ayetList = getAyetList();
		}
		filteredAyets = new ArrayList<>();
		Random rand = new Random();
		// Draws 40 ayets with replacement, so duplicates are possible; an empty ayetList makes
		// nextInt(0) throw IllegalArgumentException.
		for (int i = 0; i < 40; i++)
		{
			filteredAyets.add(ayetList.get(rand.nextInt(ayetList.size())));
		}
		return filteredAyets;
	}

	public List<Ayet> getMarkedAyets()
	{
		if (ayetList == null)
		{
			ayetList = getAyetList();
		}
		filteredAyets = new ArrayList<>();
		for (int i = 0; i < ayetList.size(); i++)
		{
			// A favorites entry of 1 at position id - 1 marks the ayet, so ids act as 1-based
			// positions in the settings lists.
			if (RiyazusSalihinApplication.getInstance().getSettings().getFavorites().get(ayetList.get(i).getId() - 1) == 1)
			{
				filteredAyets.add(ayetList.get(i));
			}
		}
		return filteredAyets;
	}

	public List<Ayet> getUnreadAyets()
	{
		if (ayetList == null)
		{
			ayetList = getAyetList();
		}
		filteredAyets = new ArrayList<>();
		for (int i = 0; i < ayetList.size(); i++)
		{
			// A read count of 0 means unread; getReadAyets keeps the complement.
			if (RiyazusSalihinApplication.getInstance().getSettings().getReadCounts().get(ayetList.get(i).getId() - 1) == 0)
			{
				filteredAyets.add(ayetList.get(i));
			}
		}
		return filteredAyets;
	}

	public List<Ayet> getReadAyets()
	{
		if (ayetList == null)
		{
			ayetList = getAyetList();
		}
		filteredAyets = new ArrayList<>();
		for (int i = 0; i < ayetList.size(); i++)
		{
			if (RiyazusSalihinApplication.getInstance().getSettings().getReadCounts().get(ayetList.get(i).getId() - 1) != 0)
			{
				filteredAyets.add(ayetList.get(i));
			}
		}

		Collections.sort(filteredAyets, new Comparator<Ayet>()
		{
			@Override
			public int compare(Ayet lhs, Ayet rhs)
			{
				// Most-read first, e.g. read counts 1, 4, 2 sort to 4, 2, 1.
				return RiyazusSalihinApplication.getInstance().getSettings().getReadCounts().get(rhs.getId() - 1).compareTo(
						RiyazusSalihinApplication.getInstance().getSettings().getReadCounts().get(lhs.getId() - 1));
			}
		});
		return filteredAyets;
	}

	/**
	 * The read ayets, newest last-read date first. Dates are stored as "dd.MM.yyyy HH:mm", so
	 * ayets read in the same minute keep the most-read-first order of getReadAyets.
	 */
	public List<Ayet> getRecentAyets()
	{
		// One formatter per call, shared by every comparison in this sort.
		final SimpleDateFormat format = new SimpleDateFormat("dd.MM.yyyy HH:mm");
		List<Ayet> recentAyets = getReadAyets();
		Collections.sort(recentAyets, new Comparator<Ayet>()
		{
			@Override
			public int compare(Ayet lhs, Ayet rhs)
			{
				return lastReadDate(format, rhs).compareTo(lastReadDate(format, lhs));
			}
		});
		return recentAyets;
	}

	private Date lastReadDate(SimpleDateFormat format, Ayet ayet)
	{
		try
		{
			// getLastDate takes the id itself, not id - 1 as the other settings lists do. A date
			// that fails to parse becomes the epoch, so that ayet sorts after all dated ones.
			return format.parse(RiyazusSalihinApplication.getInstance().getSettings().getLastDate(ayet.getId()));
		}
		catch (ParseException e)
		{
			return new Date(0);
		}
	}

	public List<Ayet> getNotedAyets()
	{
		if (ayetList == null)
		{
			ayetList = getAyetList();
		}
		filteredAyets = new ArrayList<>();
		for (int i = 0; i < ayetList.size(); i++)
		{
			// An ayet counts as noted when its trimmed note is anything other than the "empty"
			// marker.
			if (!RiyazusSalihinApplication.getInstance().getSettings().getNotes().get(ayetList.get(i).getId() - 1).trim().equals("empty"))
			{
				filteredAyets.add(ayetList.get(i));
			}
		}
		return filteredAyets;
	}

	public List<Ayet> searchAyets(String newSearchText)
	{
		// Returns every ayet whose decrypted meal contains either the whole query or any piece of
		// it, ignoring case.
		String[] pieces = null;

		// With a space, commas are dropped first: "x, y" becomes "x y" and splits into x and y.
		// Without spaces but with commas, "x,y" splits into x and y while the whole query keeps
		// its comma. Otherwise the only piece is the query itself.
		if (newSearchText.contains(" "))
		{
			// first remove all commas
			// merge all newSearchText into one piece
			newSearchText = newSearchText.replace(",", "");

			// then split newSearchText by spaces, a run of spaces counting as one
			pieces = newSearchText.split(" +");
		}
		else if (newSearchText.contains(","))
		{
			// then split newSearchText by commas
			pieces = newSearchText.split(",");
		}
		else
			pieces = newSearchText.split(" ");

		if (ayetList == null)
		{
			ayetList = getAyetList();
		}
		filteredAyets = new ArrayList<>();
		searchResults = new ArrayList<>();

		for (int i = 0; i < ayetList.size(); i++)
		{
			// The whole query is tried first; only when it fails is each piece checked, and an
			// ayet matching several pieces is added once per piece.
			if (CipherHelper.decryptDb(ayetList.get(i).getMeal()).toLowerCase().contains(newSearchText.toLowerCase()))
			{
				filteredAyets.add(ayetList.get(i));
			}
			else
			{
				for (int j = 0; j < pieces.length; j++)
				{
					if (CipherHelper.decryptDb(ayetList.get(i).getMeal()).toLowerCase().contains(pieces[j].toLowerCase()))
					{
						filteredAyets.add(ayetList.get(i));
					}
				}
			}
		}

		// remove duplicates and return search result
		for (Ayet ayet : filteredAyets)
		{
			// Keeps the first copy of each id, so results stay in asset order without repeats.
			boolean hasFound = false;
			for (Ayet added : searchResults)
			{
				if (added.getId() == ayet.getId())
				{
					hasFound = true;
					break;
				}
			}
			if (!hasFound)
				searchResults.add(ayet);
		}
		return searchResults;
	}

	public Hadis getHadis(int index )
	{
		if (hadisList == null)
		{
			hadisList = getHadisList();
		}
		// index is 1-based: getHadis(1) returns the first element, and 0 or a value past the size
		// throws IndexOutOfBoundsException.
		return hadisList.get(index - 1);
	}

	public Ayet getAyet(int index )
	{
		if (ayetList == null)
		{
			ayetList = getAyetList();
		}
		// Same 1-based indexing as getHadis.
		return ayetList.get(index - 1);
	}

	public List<Ayet> getAyetsOfKonu(String konuName)
	{
		if (ayetList == null)
		{
			ayetList = getAyetList();
		}
		filteredAyets = new ArrayList<>();

		for (int i = 0; i < ayetList.size(); i++)
		{
			// Exact match on the stored konu string, so konuName must be in the same form as the
			// Konu titles.
			if (ayetList.get(i).getKonu().equals(konuName))
			{
				filteredAyets.add(ayetList.get(i));
			}
		}
		return filteredAyets;
	}
}
