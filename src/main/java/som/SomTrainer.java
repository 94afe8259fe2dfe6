package som;

import cluster2.FloatVector;
import cluster2.SampleData;

import java.util.ArrayList;
import java.util.Random;

import launch.RunOptions;

public final class SomTrainer implements Runnable
{
	private int iterations = 1000; /* Default numero di iterazioni se non e` stata inserita una opzione dall'utente */
	private double initialRate = 0.9; /* Parametro iniziale del Training Rate dell'algoritmo */ 
	private double currentRate = 0.;  /* Valore attuale del Training Rate dell'algoritmo */
	private double timeConstant = 0.; /* Time Constant dell'algoritmo */ 
	private double decayFactor = 0.;  /* Valore attuale del Decay Factor dell'algoritmo */
	private int radius = 0; /* Valore attuale del Radius dell'algoritmo */
	private int maxGrid = 100; /* Valore numerico massimo per la free option relativa alla dimensione della Griglia */
	private int minGrid = 30; /* Valore numerico minimo per la free option relativa alla dimensione della Griglia */
	private int gridSize = 30; /* Dimensione effettiva della griglia */
	private boolean boundedGrid = true; /* true se la griglia e` circolare, altrimenti quadrata */
	private double densityScale = 1.5; /* Normalizzazione del valore di densita`*/
	private SampleData samples[]; /* Vettore dei dati in input */
	private SomNode vectors[]; /* Lista dei dati in input utilizzati dalla SOM*/
	private SomNode[][] grid; /* Matrice di Neuroni della SOM, utilizzata per creare la mappa */
	private RunOptions config; /* Riferimento all'oggetto di configurazione dell'utente*/
	private SomNode meanVector; /* Vettore medio dei neuroni nella griglia */
	private int neighborCount = 0; /* Numero totale di neuroni nella griglia */

	public SomTrainer(RunOptions ro)
	{
		samples = ro.samples;
		config = ro;
		iterations = ro.iterations;
		maxGrid = ro.maxGridSize;
		minGrid = ro.minGridSize;
		gridSize = ro.gridSize;
		boundedGrid = ro.circularGrid; 
		densityScale = ro.densityScale; 
	}

	/**
	 * Viene avviata la fase di Training della SOM, attraverso l'immissione di un vettore Random tra i dati di Input
	 */
	public final void run()
	{
		// At least one sample is required: samples[0] and vectors[0] are read below without a
		// length check.
		vectors = new SomNode[samples.length];
		/* Gestione dei Vettori Medi */
		if(config.meanVectors){
			// The mean vector starts as a copy of the first sample and is then overwritten in the
			// grid loop below.
			meanVector = new SomNode(samples[0].getValues()); /* Se e` stata attivata questa opzione creo il vettore medio iniziale */
		}

		/* Vettori che mi indicano il massimo e il minimo per ogni dimensione nell'input */
		float maxAtr[] = new float[samples[0].getValues().length];
		float minAtr[] = new float[samples[0].getValues().length];

		for (int i = 0; i < maxAtr.length; i++)
		{
			/* Inizializzazione dei valori di Max e Min */
			maxAtr[i] = -Float.MAX_VALUE;
			// Starting from the extreme floats guarantees the first sample replaces both bounds in
			// every dimension.
			minAtr[i] = Float.MAX_VALUE;
		}

		for (int i = 0; i < vectors.length; i++)
		{
			/* Creo il vettore come copia del dato contenuto nel SampleData samples[] di posizione i */
			vectors[i] = new SomNode(samples[i].getValues());

			for (int dim = 0; dim < vectors[i].getDimension(); dim ++){
				if (vectors[i].getWeight(dim)>maxAtr[dim]){
					maxAtr[dim] = vectors[i].getWeight(dim);
				}
				if (vectors[i].getWeight(dim)<minAtr[dim]){
					minAtr[dim] = vectors[i].getWeight(dim);
				}
			}
		}

		// Zero means the size is derived: sqrt(2*n) clamped into [minGrid, maxGrid]. For 800
		// samples that gives sqrt(1600)=40; for 50 samples sqrt(100)=10 is raised to 30.
		if (gridSize==0){
			/* La dimensione della griglia non e` stata inserita quindi verra` calcolata dal sistema */
			gridSize = (int)Math.min(maxGrid, Math.max(minGrid, Math.sqrt(vectors.length << 1))); 
		}
		grid = new SomNode[gridSize][gridSize]; /* Crea una griglia [dimensioneGriglia][dimensioneGriglia] */
		for (int i = 0; i < grid.length; i++)
		{
			for (int j = 0; j < grid[i].length; j++)
			{
				/* Creo gli oggetti vuoti all'interno della griglia */
				grid[i][j] = new SomNode(vectors[0].getDimension(), maxAtr, minAtr);
				/* Set della porzione della griglia */
				grid[i][j].gridPosition[0] = i;
				grid[i][j].gridPosition[1] = j;
				/* Gestione dei Vettori Medi */
				if(config.meanVectors){
					/* Aggiorno il vettore medio con i parametri contenuti nel rettangolo grid[i][j] */
					for(int k = 0; k<meanVector.getDimension(); k++){
						// Each grid cell overwrites the mean, so after the loop it equals the last
						// cell's weights rather than an average.
						meanVector.setWeight(grid[i][j].getWeight(k), k);}
				}
			}
		}

		// With gridSize 1, log(1)=0 makes timeConstant infinite and the decay factor stays at 1.
		radius = gridSize; /* Initial neighborhood radius */
		timeConstant = iterations/Math.log(radius);
		// Cell count used as the divisor in the running-mean update; for a circular grid it is the
		// disk area pi*(size/2)^2, with integer division of the size.
		neighborCount = (int)((config.circularGrid)?Math.PI*Math.pow(grid.length/2,2):Math.pow(grid.length,2)); /* Numero delle unita` nella griglia */ 

		SomTrainer som = this;
		Random generator = new Random();
		// Two passes: a coarse ordering pass with the full radius and rate 0.9, then a fine-tuning
		// pass with rate 0.1 and a quarter radius.
		for (int training = 0; training < 2; training++)
		{
			for (int iteration = 0; iteration < iterations; iteration++)
			{
				//		UPDATE RATES/RADII

				/* Viene scelto un input casualmente e la variabile temp contiene il puntatore (chiamato anche indice) del vettore scelto */
				int temp = generator.nextInt(vectors.length);
				/* Aggiorno il decay factor */
				decayFactor = Math.exp(-(iteration / som.timeConstant)); 
				/* Ricavo i puntatori dei nodi della griglia che hanno la distanza minore rispetto all'input u */
				int[] bestMatch = som.findBestMatch(som.vectors[temp]);
				/* Aggiorno il raggio di vicinato */
				double nbr_dist = radius * decayFactor;
				/* Aggiorno il training rate */
				currentRate = initialRate * decayFactor; 
				/* Aggiorno i valori dei nodi all'interno del vicinato secondo la formula di trainingSOM */
				som.updateNeighborhood(som.vectors[temp], bestMatch, nbr_dist);
			}

			if (training == 0)
			{
				/* Settaggio corretto degli indici della griglia */
				/* Starting values for this grid */
				initialRate = 0.1;
				// Integer division; grids smaller than 4 get radius 0, so only the best-matching
				// unit itself is updated in the second pass.
				radius = gridSize / 4;
				/* Inizializzo la griglia ponendo i suoi indici */
				for (int i = 0; i < grid.length; i++){ 
					for (int j = 0; j < grid[i].length; j++)
					{
						/* Porziono lo spazio occupato da questo rettangolo */
						grid[i][j].gridPosition[0] = i;
						grid[i][j].gridPosition[1] = j;
					}
				}
			}
		}
		assignSamples();
		computeUMatrix(); 
	}

	/**
	 * Viene cercato il neurone <i,j> con distanza minore rispetto al peso dell'input
	 * <I> u = vettore dei pesi del dato in input
	 * <O> indici del neurone di miglior matching
	 */
	private int[] findBestMatch(SomNode u)
	{
		int[] bestMatch = new int[2];
		double minDistance = Double.MAX_VALUE; /* Settato con il valore massimo possibile */
		double winningDistance;
		for (int i = 0; i < grid.length; i++)
		{
			for (int j = 0; j < grid[i].length; j++)
			{
				// Cells outside the circle never compete, so the winner is always inside the disk.
				if (isOutside(i, j)) continue;
				if (config.meanVectors || config.cosineSimilarity){
					/* In caso di utilizzo di vettori medi o di similarita` del coseno 
					 * cambia il tipo di misura della distanza
					 */
					if (!config.cosineSimilarity) // correlazione di Pearson
					{	/* Distanza basata sulla correlazione tra i due nodi */
						float sum, vspU, vspN, meanU, meanN, sumMeanU, sumMeanN;
						sum = vspU = vspN = meanU = meanN = sumMeanU = sumMeanN = 0;

						/* Calcolo la media lungo tutte le dimensioni dei vettori u e del nodo */
						for(int a = 0; a<grid[i][j].getDimension(); a++){
							sumMeanU += u.getWeight(a);
							sumMeanN += grid[i][j].getWeight(a);
						}

						meanU = sumMeanU/grid[i][j].getDimension();
						meanN = sumMeanN/grid[i][j].getDimension();

						for (int h = 0; h < grid[i][j].getDimension(); h++)
						{ 
							sum+=(u.getWeight(h)-meanU)*(grid[i][j].getWeight(h)-meanN);
							vspU+= Math.pow((u.getWeight(h)-meanU),2);
							vspN+= Math.pow((grid[i][j].getWeight(h)-meanN),2); 
						}

						// Constant vectors give zero variance, so the division yields NaN or
						// infinity; a NaN never beats minDistance, so such a cell cannot win.
						winningDistance = 1 - sum/Math.sqrt(vspU*vspN); /* 1 - correlazione tra i due vettori */

					}
					else // similarita` del coseno
					{
						float sum, vspU, vspN;
						sum = vspU = vspN =0;

						for (int h = 0; h < grid[i][j].getDimension(); h++)
						{ 
							sum+=u.getWeight(h)*grid[i][j].getWeight(h);
							vspU+= Math.pow(u.getWeight(h), 2);
							vspN+= Math.pow(grid[i][j].getWeight(h), 2);  
						} 

						// Zero-length vectors likewise produce NaN here and are never selected.
						winningDistance = 1 - sum/Math.sqrt(vspU*vspN); /* 1 - similarita` del coseno tra i due vettori */
					}
				}
				else
				{	/* In questa configurazione c'e` la solita distanza euclidea al quadrato come metodo Default */
					winningDistance = grid[i][j].squaredDistance(u);
				}
				// Strict comparison keeps the first cell in row-major order when distances tie; if
				// no cell qualifies, the result stays (0,0).
				if (winningDistance < minDistance)
				{
					minDistance = winningDistance;
					bestMatch[0] = i; /* Indice riga di grid dove si trova il nodo con distanza minima */
					bestMatch[1] = j; /* Indice colonna di grid dove si trova il nodo con distanza minima */
				}
			}
		}

		return bestMatch;
	}


	/**
	 * Indica se la posizione cade fuori dalla griglia quando questa e` limitata da una circonferenza.
	 * <I> i,j = posizione all'interno della griglia
	 * <O> true se la posizione e` fuori dalla circonferenza
	 */
	private boolean isOutside(int i, int j)
	{
		if (!boundedGrid)
			return false;
		/* Calcolo la distanza euclidea della posizione rispetto al centro della matrice */
		double centerDistance = Math.sqrt(Math.pow(i - (grid.length / 2), 2) + Math.pow(j - (grid[0].length / 2), 2));
		/* Se tale distanza supera il raggio la posizione e` fuori */
		if (centerDistance > grid.length / 2)
			return true;
		return false;
	}

	/**
	 * Aggiorna il vettore peso delle unita` nel raggio di vicinato nbr_dist.
	 * <I> u = vettore
	 * <I> bmn = neurone di miglior matching
	 * <I> nbr_dist = raggio di vicinato
	 */
	private void updateNeighborhood(SomNode u, int[] bmn, double nbr_dist)
	{
		float oldWeight;
		for (int i = 0; i < grid.length; i++)
		{
			for (int j = 0; j < grid[0].length; j++)
			{
				// A cheap square-window test skips most cells before the costlier circular checks
				// below.
				if ((Math.abs(i - bmn[0]) > nbr_dist) || (Math.abs(j - bmn[1]) > nbr_dist)){
					continue;} /* L'unita` non rientra nel raggio di vicinato */

				if (isOutside(i, j))
				{continue;}

				double dist_to_bmn;
				/* Euclidean Distance I-J */
				dist_to_bmn = Math.sqrt(Math.pow((i - bmn[0]),2) + Math.pow((j - bmn[1]), 2));

				// The window was square; this restricts updates to a disk of radius nbr_dist
				// around the winner.
				if (dist_to_bmn > nbr_dist) continue;

				/* A questo punto vengono aggiornati i valori del vettore peso */
				for (int k = 0; k < grid[i][j].getDimension(); k++)
				{
					oldWeight = grid[i][j].getWeight(k);
					/* Formula per il Gaussian Neighborhood function */
					grid[i][j].setWeight((float) (oldWeight+
							(Math.exp(-((Math.pow(dist_to_bmn,2)) / (2*(Math.pow(nbr_dist,2))))) *
									currentRate *
									(u.getWeight(k) - (float) oldWeight))),k);
					/* Gestione dei Vettori Medi */
					if(config.meanVectors){
						// Running-mean update: removing the old weight and adding the new one
						// keeps the mean consistent with a change to one of neighborCount cells.
						meanVector.setWeight(((meanVector.getWeight(k)*neighborCount) - oldWeight + grid[i][j].getWeight(k))/neighborCount, k);}
				}

				/* Aggiornamento del gridPosition di ogni unita` del node[][]*/
				grid[i][j].gridPosition[0] += Math.exp(-((Math.pow(dist_to_bmn,2))/(2*(Math.pow(nbr_dist,2)))))*
						0.9*decayFactor*(grid[bmn[0]][bmn[1]].gridPosition[0]-grid[i][j].gridPosition[0]);
				// Positions are pulled toward the winner's position with a fixed 0.9 rate,
				// independent of currentRate, so gridPosition drifts from the integer indices; the
				// reset after the first pass restores them.
				grid[i][j].gridPosition[1] += Math.exp(-((Math.pow(dist_to_bmn,2))/(2*(Math.pow(nbr_dist,2)))))*
						0.9*decayFactor*(grid[bmn[0]][bmn[1]].gridPosition[1]-grid[i][j].gridPosition[1]);
			}
		}
	}

	/**
	 * Assegna ogni sample al nodo SomNode piu` vicino
	 */
	private void assignSamples()
	{
		for (int i = 0; i < vectors.length; i++)
		{
			/* Cerco la coppia di indici all'interno della matrice che rappresenta la posizione del nodo che ha matching minimo rispetto al vettore */
			int bmn[] = findBestMatch(vectors[i]);
			/* Assegno l'indice del vettore al nodo con minima distanza */
			grid[bmn[0]][bmn[1]].addMapped(i);
			/* Set delle coordinate del bestMatchingNode */
			new FloatVector(bmn);
		}
	}

	/**
	 * Computa la U Matrix dei neuroni con il valore medio delle distanze con i nodi adiacenti
	 */
	private void computeUMatrix()
	{
		double maxAvg = 0;
		double maxVal = 0;

		java.util.ArrayList averages = new java.util.ArrayList();
		for (int i = 0; i < grid.length; i++)
		{
			for (int j = 0; j < grid[i].length; j++)
			{
				if (isOutside(i,j)) continue; 

				double average = 0;
				int i_start = 0;
				int j_start = 0;
				int i_limit = 0;
				int j_limit = 0;
				int coeficiente;

				coeficiente = 0;
				// Clamp the 3x3 neighbourhood to the grid edges, so corner cells see 3 neighbours
				// and inner cells 8.
				i_start = ((i>0)?(i -1):(i));
				i_limit = ((i<grid.length-1)?(i+2):(i+1));
				j_start = ((j>0)?(j -1):(j));
				j_limit = ((j<grid[i].length-1)?(j+2):(j+1));

				for (int k = i_start; k < i_limit; k++)
				{
					for (int l = j_start; l < j_limit; l++)
					{
						if ((k==i && l==j) || isOutside(k,l)) continue;

						int tRow,tCol;
						/*
						 * This will just keep our distances nicely in a 0,1(source node) or 2 range.
						 */
						tCol = ((l<j)?(0):((l==j)?(1):(2)));
						// Maps each neighbour's offset to a 0..2 slot: row offset gives the row
						// slot and column offset the column slot, as buildRenderData reads them,
						// with 1 meaning the same line.
						tRow = ((k<i)?(0):((k==i)?(1):(2)));
						/* Right-hand neighbor on the same row */
						if (l-1 == j && k == i)
						{
							// This branch reassigns only a neighbour that already has slot 2, so
							// it changes nothing.
							tCol = 2;
						}

						// Distance between node and current neighbor
						grid[i][j].setDistance(grid[i][j].squaredDistance(grid[k][l]), tRow, tCol);
						// Add it to the sum for current dist average
						average += grid[i][j].getDistance(tRow, tCol);
						if (grid[i][j].getDistance(tRow, tCol) > maxVal)
						{
							maxVal = grid[i][j].getDistance(tRow, tCol);
						}
						coeficiente++;
					}
				}

				// Possible only at the circle's rim when every neighbour lies outside.
				if (coeficiente == 0) 
					continue;
				average /= coeficiente;
				// Used to fill the grid array so all points have some value
				for (int a=0; a<3; a++){
					for(int b=0; b<3; b++){
						// Empty slots, including the centre and out-of-grid neighbours, are filled
						// with the average so the render step finds no artificial zero minimum.
						if (grid[i][j].getDistance(a, b) == 0){
							grid[i][j].setDistance(average, a, b);
						}
					}
				}
				grid[i][j].setDensity(average);
				if (maxAvg < average)
				{
					maxAvg = average;
				}
				averages.add(average);
			}
		}
		for (int i = 0; i < grid.length; i++)
		{
			for (int j = 0; j < grid[i].length; j++)
			{
				// Densities are scaled so values at or above maxAvg/densityScale saturate at 1;
				// with the default 1.5, any cell at two thirds of the maximum average or more
				// becomes 1.
				double rate = grid[i][j].getDensity()/(maxAvg/densityScale);
				grid[i][j].setDensity(Math.min(1, rate));
				grid[i][j].scaleDistances(maxVal);
			}
		}
	}

	/**
	 * Costruisce gli array necessari alla funzione render(una writer) per rappresentare in 3D la U Matrix. 
	 * <I> cutValueifn = esponente applicato alla densita` per calcolare l'intensita` di colore
	 */
	public final Object[] buildRenderData(double cutValueifn)
	{
		int index, lastRow;
		int currentVertex;
		java.util.ArrayList earlyVertices = new java.util.ArrayList();

		/* Creo gli array che mi servono per registrare gli oggetti della griglia */
		java.util.ArrayList[] faces; /* Registro le facce che rappresentano la densita` */
		float[] colorIntensity; /* Registro l'intensita` di colore */

		// Each node becomes a 3x3 block of unit quads, giving (3*rows)x(3*cols) faces.
		faces = new java.util.ArrayList[grid.length * grid[0].length * 3 * 3];
		colorIntensity = new float[faces.length];
		index = 0; /* Indice della faccia corrente */
		// Rows are emitted top-down so that face index order matches the row-major color layout
		// below.
		lastRow = (3*grid.length) - 1;

		for (int i = lastRow; i >= 0; i--)
		{
			for (int j = 0; j < 3*grid[0].length; j++)
			{
				float face[][] = new float[4][3];
				/* Facce 2D iniziali */
				face[0][0] = j; /* Asse X iniziale */
				face[0][1] = i; /* Asse Y iniziale */
				face[0][2] = 0; /* Asse Z = 0 */

				face[1][0] = j+1; /* Asse X successivo*/
				face[1][1] = i; /* Asse Y*/
				face[1][2] = 0; /* Asse Z = 0 */

				face[2][0] = j+1; /* Asse X successivo*/
				face[2][1] = i-1; /* Asse Y successivo*/
				face[2][2] = 0; /* Asse Z = 0 */

				face[3][0] = j; /* Asse X */
				face[3][1] = i-1; /* Asse Y */
				face[3][2] = 0; /* Asse Z = 0 */
				faces[index] = new java.util.ArrayList();
				faces[index].add(face);
				index++;
			}
		}

		int pos = 0;
		for (int i = 0; i < grid.length; i++)
		{
			/* E' un doppio sistema di cicli per costruire 1/9 del quadrato padre diviso in tre vertici orizzontali
			   e tre verticali, mi serve per assegner un vertice rappresentativo all'interno di quell'area del padre
			 */
			for (int subR = 0; subR < 3; subR++)
			{
				for (int j = 0; j < grid[0].length; j++)
				{
					for (int subC = 0; subC < 3; subC++)
					{
						double val = grid[i][j].getDensity();
						// Every one of the node's 9 subcells gets the same intensity
						// 255*density^cutValueifn; density is in [0,1], so the result is in
						// [0,255].
						colorIntensity[pos++] = (float) (255. * Math.pow(val, cutValueifn));
					}
				}
			}
		}

		for (int i = 0; i < grid.length; i++)
		{
			for (int j = 0; j < grid[0].length; j++)
			{
				/* Salto i nodi a cui non e` associata alcuna sample */
				if (grid[i][j].getMapped().size() <= 0){ 
					continue;} 
				int[] color = {200, 200, 200};

				for (int k = 0; k < grid[i][j].getMapped().size(); k++)
				{
					/* 
					 *VERTEX PLACEMENT, indice di base del nodo nella griglia dei vertici
					 */
					index = (i * 3 * 3 * grid.length) + (j * 3);

					int tCol = 1,tRow = 1; /* Indici da utilizzare per cercare il piu` piccolo valore nell'intorno*/
					double least = Double.MAX_VALUE; /* Valore piu` basso di distanza e` inizializzata al suo max*/
					for (int r = 0; r < 3; r++) 
					{
						for (int col = 0; col < 3; col++)
						{
							if (grid[i][j].getDistance(r,col) < least)
							{
								/* Aggiorno il valore di tRow e tCol con i nuovi indici della matrice
								   per lo spostamento
								 */
								least = grid[i][j].getDistance(r,col);
								tCol = col;
								tRow = r;
							}
						}
					}
					/*
					 * Il vertice viene piazzato nel subGrid con la distanza minore verso i nodi adiacenti
					 */
					currentVertex = index + tCol + (tRow * (grid.length * 3)); /* Posizione corrente */
					earlyVertices.add(new int[] {currentVertex, Integer.valueOf(grid[i][j].getMapped().get(k).toString()).intValue()});
				}
			}
		}

		// Only the first three slots are filled; slots 3 and 4 stay null.
		Object[] renderData = new Object[5];
		renderData[0] = faces; // Facce
		renderData[1] = colorIntensity; // Intensita` di colore nei vertici
		renderData[2] = earlyVertices; // Vertici delle sample

		return renderData;
	}

	/** Viene restituita la dimensione della griglia */
	public final int getGridSize()
	{
		return this.gridSize;
	}
}
